// Part of the backend replacement: the discover feed and the actions on a post.
package backend;

class FeedRoutes {

    static void register(Backend backend) {
    }
}
