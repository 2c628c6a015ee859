/*
 * Keeps one lazily created HomeApi proxy. The nested holder builds the repository on the first
 * getInstance call, and the constructor asks the ApiManager singleton to create the service.
 */
package app.net;

public class HomeRepository {
    public static class SingletonHolder{
        public static HomeRepository instance = new HomeRepository();

        public static HomeRepository getInstance() {
            return instance;
        }
    }
    public static HomeRepository getInstance() {
        return SingletonHolder.getInstance();
    }
    public final HomeApi api;
    public HomeRepository() {
        api = ApiManager.getInstance().createService(HomeApi.class);
    }

    public HomeApi getApi() {
        return api;
    }
    
}
