// Part of the backend replacement: a post's page, its comments and replies.
package backend;

class PostRoutes {

    static void register(Backend backend) {
    }
}
