package standin;

import java.util.Collections;

/**
 * Task team paths of the backend stand-in: companies and projects kept in the state by id
 * (callers: uikit/session2/OrganizationManager.fetchOrganization, model/TaskTeamModel,
 * ui/company/CompanyFragment, ui/project/create/CreateProjectActivity).
 */
public class TaskTeamService {
    private final State state;

    TaskTeamService(BackendServer server) {
        this.state = server.state();
        server.on("/tc/taskTeamService/findTaskTeamBo", this::findTaskTeamBo);
    }

    /** proxyUserToken, taskId; answers TaskBO {summaryBean: the team}. */
    private Reply findTaskTeamBo(Request req) {
        if (state.userByToken(req.param("proxyUserToken")) == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team team = state.teams.get(number(req.param("taskId")));
        if (team == null) {
            return Reply.fail(404, "该团队不存在");
        }
        return Reply.ok(Collections.singletonMap("summaryBean", team));
    }

    /** The id in a parameter, or -1 when it is missing or not a number. */
    static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
