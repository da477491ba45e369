// Part of the backend replacement: sign-in, sign-out, the info pages and feedback.
package backend;

class LoginRoutes {

    static void register(Backend backend) {
    }
}
