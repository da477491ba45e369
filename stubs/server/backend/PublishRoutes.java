// Part of the backend replacement: publishing posts and labels.
package backend;

class PublishRoutes {

    static void register(Backend backend) {
    }
}
