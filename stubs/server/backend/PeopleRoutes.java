// Part of the backend replacement: people, follows, collections, the wallet, search and the inbox.
package backend;

class PeopleRoutes {

    static void register(Backend backend) {
    }
}
