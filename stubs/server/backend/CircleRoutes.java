// Part of the backend replacement: home, circle pages, circle lists and categories.
package backend;

class CircleRoutes {

    static void register(Backend backend) {
    }
}
