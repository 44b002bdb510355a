package com.lp.dds.listplus.ui.project;

import android.content.Intent;

import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.main.view.MainActivity;
import com.lp.dds.listplus.ui.project.create.CreateProjectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The project jobs (J29-J38) as a person does them: from the projects tab, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {
    private static final String PHONE = "13800138000";

    private BackendServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() {
        server = AppDriver.startServer(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void createProjectsAndListThemInTheProjectsTab() {
        home(PHONE);
        app.click("home_tab_project");
        assertTrue(app.screen().contains("暂无公司项目"));
        app.click("projects_toolbar_add");
        app.click("新建项目");
        assertTrue(app.current() instanceof CreateProjectActivity);
        app.click("tv_edit");
        assertEquals("项目名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, projects().size());
        app.type("et_project_name", "年度计划");
        app.click("tv_edit");
        // The new project's workspace opens (by its IM team).
        assertTrue(app.screen().contains("年度计划"));
        app.back();
        create("市场调研");
        app.back();

        assertTrue(app.current() instanceof MainActivity);
        app.click("个人项目");
        app.settle(500);
        String shown = app.screen();
        System.out.println(shown);
        assertTrue(shown.contains("年度计划") && shown.contains("市场调研"));
        long me = server.state().user(PHONE).id;
        assertEquals(2, projects().size());
        for (State.Team project : projects()) {
            assertEquals(me, project.manager);
            assertEquals(10000003, project.ownerType);
        }
    }

    private void create(String name) {
        app.click("projects_toolbar_add");
        app.click("新建项目");
        app.type("et_project_name", name);
        app.click("tv_edit");
    }

    private void home(String phone) {
        AppDriver.account(server, phone, "abc12345");
        app.launch(LoginActivity.class);
        app.logIn(phone, "abc12345");
        // What the NIM login's answer does (the NIM cloud can't be had).
        AppState.setAccount(String.valueOf(server.state().user(phone).id));
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private List<State.Team> projects() {
        List<State.Team> found = new ArrayList<>();
        for (State.Team team : server.state().teams()) {
            if (team.tcategory == 0) found.add(team);
        }
        return found;
    }
}
