package standin;

/**
 * Client version paths of the backend stand-in (callers: ui/main/view/MainActivity.checkUpdate,
 * update/AppUpdater, ui/main/service/UpdateHttpManager.download): answers the published client
 * version record that the state holds, and the apk file that the record names.
 */
public class ClientVersionService {
    private final State state;

    ClientVersionService(BackendServer server) {
        this.state = server.state();
        server.on("/tc/clientVersionService/findVersionByClientType", this::findVersionByClientType);
        server.on("/tc/spaceService/downloadApk", this::downloadApk);
    }

    /** The app posts {} with a clientType header; there is one published record. */
    private Reply findVersionByClientType(Request req) {
        return Reply.ok(state.clientVersion);
    }

    /** The record's location: the space file of the record's fileName that came in last, as it is. */
    private Reply downloadApk(Request req) {
        State.SpaceFile apk = null;
        for (State.SpaceFile file : state.spaceFiles.values()) {
            if (file.fileName != null && file.fileName.equals(state.clientVersion.fileName) && (apk == null || file.id > apk.id)) {
                apk = file;
            }
        }
        if (apk == null) {
            Reply reply = Reply.fail(404, "安装包不存在");
            reply.httpStatus = 404;
            return reply;
        }
        return Reply.bytes(apk.bytes, "application/vnd.android.package-archive");
    }
}
