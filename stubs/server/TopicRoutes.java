package server;

/** The API server stand-in's endpoints for one area (see ApiServer). */
final class TopicRoutes {
    static void register(ApiServer s) {
    }
}
