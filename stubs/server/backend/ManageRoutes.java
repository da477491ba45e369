// Part of the backend replacement: creating and managing circles, members and pin requests.
package backend;

class ManageRoutes {

    static void register(Backend backend) {
    }
}
