package standin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's own paths of the backend stand-in: profile, avatar (kept as a space file and shown
 * again by person id), password change and work notices (callers: model/UserInfoApi,
 * ui/login/view/ResetPassWordActivity, ui/mine/notify/**).
 */
public class MineService {
    private final State state;

    MineService(BackendServer server) {
        this.state = server.state();
        server.on("/tw/itOrgManagerService/updatePwd", this::updatePwd);
        server.on("/tw/itOrgManagerService/updateOrgPersonBeanByPid", this::updateOrgPerson);
        server.on("/tc/spaceService/uploadFile", this::uploadFile);
        server.on("/tc/spaceService/showPersonIcon/", this::showPersonIcon);
        server.on("/tc/systemMessageService/findTaskMessage", this::findTaskMessage);
        server.on("/tc/systemMessageService/findScheduleActionMessage", this::findScheduleActionMessage);
        server.on("/tc/systemMessageService/updateReadedMyAllNotify", this::markAllRead);
        server.on("/tc/systemMessageService/deleteMyAllNotify", this::deleteAll);
        server.on("/tc/taskService/deleteBehavior", this::deleteBehavior);
    }

    /** proxyUserToken, oldPassword, password (both hashed as the app hashes them). */
    private Reply updatePwd(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        if (!user.password.equals(req.param("oldPassword"))) {
            return Reply.fail(103, "原密码错误");
        }
        String password = req.param("password");
        if (password == null || password.isEmpty()) {
            return Reply.fail(100, "密码不能为空");
        }
        user.password = password;
        return Reply.ok("密码已修改", null);
    }

    /**
     * proxyUserToken, pid (the user's own id), picon (a space file id, left out when unchanged),
     * pName, occupation and team (URL-encoded by the app), sex, email, offcePhone, phone.
     */
    private Reply updateOrgPerson(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        if (TaskTeamService.number(req.param("pid")) != user.id) {
            return Reply.fail(403, "只能修改自己的资料");
        }
        String picon = req.param("picon");
        if (picon != null) {
            State.SpaceFile file = state.spaceFile(TaskTeamService.number(picon));
            if (file == null || file.fileOwner != user.id) {
                return Reply.fail(404, "头像文件不存在");
            }
            user.picon = picon;
        }
        user.pname = decode(req.param("pName"));
        user.occupationName = decode(req.param("occupation"));
        user.teamName = decode(req.param("team"));
        user.sex = (int) Math.max(0, TaskTeamService.number(req.param("sex")));
        user.email1 = req.param("email");
        user.phone2 = req.param("offcePhone");
        user.phone1 = req.param("phone");
        return Reply.ok("修改成功", null);
    }

    /** proxyUserToken and one file part; answers the list of the one space file kept. */
    private Reply uploadFile(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        if (req.files.isEmpty()) {
            return Reply.fail(400, "没有文件");
        }
        Request.Upload upload = req.files.values().iterator().next();
        return Reply.ok(Collections.singletonList(state.addSpaceFile(user.id, upload.fileName, upload.bytes)));
    }

    /** .../showPersonIcon/{personId}/{width}/{height}: the bytes of the person's avatar file. */
    private Reply showPersonIcon(Request req) {
        String[] parts = req.path.substring("/tc/spaceService/showPersonIcon/".length()).split("/");
        State.User user = state.userById(TaskTeamService.number(parts[0]));
        State.SpaceFile file = user == null || user.picon == null ? null
                : state.spaceFile(TaskTeamService.number(user.picon));
        if (file == null) {
            Reply reply = Reply.fail(404, "没有头像");
            reply.httpStatus = 404;
            return reply;
        }
        return Reply.bytes(file.bytes, "image/" + (file.fileType.isEmpty() ? "png" : file.fileType));
    }

    /** proxyUserToken, start; answers {taskBehListObj: {count, list}} of project notices, 15 a page. */
    private Reply findTaskMessage(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        return Reply.ok(Collections.singletonMap("taskBehListObj",
                page(state.notices(user.id, State.Notice.PROJECT), req.param("start"), 15)));
    }

    /** proxyUserToken, start; answers {count, list} of task process notices, 20 a page. */
    private Reply findScheduleActionMessage(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        return Reply.ok(page(state.notices(user.id, State.Notice.MISSION), req.param("start"), 20));
    }

    /** proxyUserToken; marks every notice of the user read. */
    private Reply markAllRead(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        for (State.Notice notice : state.notices) {
            if (notice.userId == user.id) {
                notice.readFlag = 1;
            }
        }
        return Reply.ok(null);
    }

    /** proxyUserToken; deletes every notice of the user. */
    private Reply deleteAll(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        state.notices.removeIf(notice -> notice.userId == user.id);
        return Reply.ok(null);
    }

    /** proxyUserToken, behaviorId: one project notice of the user. */
    private Reply deleteBehavior(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        long id = TaskTeamService.number(req.param("behaviorId"));
        for (Iterator<State.Notice> it = state.notices.iterator(); it.hasNext(); ) {
            State.Notice notice = it.next();
            if (notice.id == id && notice.userId == user.id) {
                it.remove();
                return Reply.ok(null);
            }
        }
        return Reply.fail(404, "该通知不存在");
    }

    /** {count, list}: the items from start on, at most size of them. */
    private static Map<String, Object> page(List<State.Notice> all, String start, int size) {
        int from = (int) Math.max(0, Math.min(all.size(), TaskTeamService.number(start)));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("count", all.size());
        page.put("list", all.subList(from, Math.min(all.size(), from + size)));
        return page;
    }

    /** The app URL-encodes these before the form encoding (null as "null"); this undoes the first. */
    private static String decode(String text) {
        try {
            return text == null || text.equals("null") ? null : URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
