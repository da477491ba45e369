// Part of the backend replacement: the user's profile edits and the region lists.
package backend;

class ProfileRoutes {

    static void register(Backend backend) {
    }
}
