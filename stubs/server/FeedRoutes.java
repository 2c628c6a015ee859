package server;

/** The API server stand-in's endpoints for one area (see ApiServer). */
final class FeedRoutes {
    static void register(ApiServer s) {
    }
}
