package standin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Archive (knowledge) paths of the backend stand-in: files and folders kept in the state
 * (callers: model/KnowledgeSummaryModel, model/ScheduleItemApi, model/arc/ArcModel, model/arc/ArcApiImpl).
 */
public class KnowledgeService {
    private final State state;

    KnowledgeService(BackendServer server) {
        this.state = server.state();
        server.on("/tc/knowledgeService/findArcSummarys", this::findArcSummarys);
    }

    /**
     * category, folderId (the parentId), title (a part of it), ownerId, taskId filter; sortFields
     * "createDate desc|asc" orders; start (offset) and pageSize page. Answers ListObject {count, list}.
     */
    private Reply findArcSummarys(Request req) {
        String category = given(req.param("category"));
        String folderId = given(req.param("folderId"));
        String title = given(req.param("title"));
        String ownerId = given(req.param("ownerId"));
        String taskId = given(req.param("taskId"));
        if (title != null) {
            title = decode(title);
        }
        List<State.Arc> found = new ArrayList<>();
        for (State.Arc arc : state.arcs) {
            // The search sends category 0: every category.
            if ((category == null || category.equals("0") || category.equals(arc.category))
                    && (folderId == null || TaskTeamService.number(folderId) == arc.parentId)
                    && (title == null || (arc.title != null && arc.title.contains(title)))
                    && (ownerId == null || TaskTeamService.number(ownerId) == arc.ownerId)
                    && (taskId == null || TaskTeamService.number(taskId) == arc.taskId)
                    // The drive's search (category 1) finds the user's drive, not project documents.
                    && (taskId != null || !"1".equals(category) || arc.taskId == 0)) {
                found.add(arc);
            }
        }
        String sort = given(req.param("sortFields"));
        if (sort != null && sort.startsWith("createDate")) {
            found.sort(Comparator.comparing((State.Arc arc) -> String.valueOf(arc.createDate))
                    .thenComparingLong(arc -> arc.id));
            if (sort.endsWith("desc")) {
                Collections.reverse(found);
            }
        }
        int start = (int) Math.max(0, Math.min(found.size(), TaskTeamService.number(req.param("start"))));
        long pageSize = TaskTeamService.number(req.param("pageSize"));
        int end = pageSize < 0 ? found.size() : (int) Math.min(found.size(), start + pageSize);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("count", found.size());
        page.put("list", new ArrayList<>(found.subList(start, end)));
        return Reply.ok(page);
    }

    /** Null for a parameter left out, empty, or "null" (what the app's UrlEncoder makes of null). */
    private static String given(String value) {
        return value == null || value.isEmpty() || value.equals("null") ? null : value;
    }

    /** The app URL-encodes the title before the form encoding; this undoes the first. */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
