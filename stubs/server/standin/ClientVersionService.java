package standin;

/**
 * Client version path of the backend stand-in (callers: ui/main/view/MainActivity.checkUpdate,
 * update/AppUpdater): answers the published client version record that the state holds.
 */
public class ClientVersionService {
    private final State state;

    ClientVersionService(BackendServer server) {
        this.state = server.state();
        server.on("/tc/clientVersionService/findVersionByClientType", this::findVersionByClientType);
    }

    /** The app posts {} with a clientType header; there is one published record. */
    private Reply findVersionByClientType(Request req) {
        return Reply.ok(state.clientVersion);
    }
}
