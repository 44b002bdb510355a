package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
        Map<String, Object> bo = new LinkedHashMap<>();
        bo.put("summaryBean", team);
        bo.put("memberBeans", memberBeans(state, team));
        return Reply.ok(bo);
    }

    /** TaskMemberBean of each member: relationType 1 the manager, 12 an admin, 2 a participant. */
    static List<Map<String, Object>> memberBeans(State state, State.Team team) {
        Set<Long> ids = new LinkedHashSet<>();
        ids.add(team.manager);
        for (long[] group : new long[][]{team.adminGroups, team.participant}) {
            for (long id : group == null ? new long[0] : group) {
                ids.add(id);
            }
        }
        List<Map<String, Object>> beans = new ArrayList<>();
        for (long id : ids) {
            State.User user = state.usersById.get(id);
            if (user == null) {
                continue;
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("taskId", team.id);
            bean.put("resourceType", 1);
            bean.put("resourceId", id);
            bean.put("relationType", id == team.manager ? 1 : contains(team.adminGroups, id) ? 12 : 2);
            bean.put("personName", CompanyService.name(user));
            bean.put("username", user.username);
            beans.add(bean);
        }
        return beans;
    }

    private static boolean contains(long[] ids, long id) {
        return ids != null && Arrays.stream(ids).anyMatch(each -> each == id);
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
