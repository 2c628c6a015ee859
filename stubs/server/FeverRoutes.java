package server;

/** The API server stand-in's endpoints for one area (see ApiServer). */
final class FeverRoutes {
    static void register(ApiServer s) {
    }
}
