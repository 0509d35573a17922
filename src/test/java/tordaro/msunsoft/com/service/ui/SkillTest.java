/*
 * Tests the skill screens: the menu, marking skills to add, viewing owned skills and removing one,
 * each test with a newly logged-in user. The add and view screens list groups in a ListView whose
 * rows each hold a RecyclerView grid of skills, so the helpers reach a skill by row, then grid
 * child, then its groupType view. Marking works through the shared
 * GlobalVar.addskillModelArrayList, where a marked skill's tags read "in" and the others read
 * "out". Server state is checked through mySkills(), which reads the role endpoint and keeps the
 * codes whose isHave is "Y".
 */
package tordaro.msunsoft.com.service.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.adapter.ListchildAdapter;
import tordaro.msunsoft.com.service.model.GroupVal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkillTest {

    @Before
    public void logIn() throws Exception {
        AppTestSupport.loginNewUser();
        // Clears the shared skill list, which otherwise keeps marks from an earlier test.
        GlobalVar.addskillModelArrayList.clear();
    }

    /** Skills the server says the user has (isHave Y), by code. */
    private static List<String> mySkills() throws Exception {
        List<String> codes = new ArrayList<>();
        // The reply's data is an array of groups, each holding a groupVal array of skills.
        for (JsonElement g : AppTestSupport.api("GET", "order/orderTypeCode/role", null).getAsJsonArray("data"))
            for (JsonElement v : g.getAsJsonObject().getAsJsonArray("groupVal"))
                if (v.getAsJsonObject().get("isHave").getAsString().equals("Y"))
                    codes.add(v.getAsJsonObject().get("code").getAsString());
        return codes;
    }

    /** The first skill name of the list's first group row, laid out on screen. */
    private static TextView firstSkill(ListView list) {
        // Only rows already laid out can be reached, so callers wait for child views first.
        RecyclerView grid = list.getChildAt(0).findViewById(R.id.skill_list);
        return grid.getChildAt(0).findViewById(R.id.groupType);
    }

    /**
     * Finds a skill by name in the shared list, and fails the test with that name when none
     * matches.
     */
    private static GroupVal skill(String name) {
        for (int i = 0; i < GlobalVar.addskillModelArrayList.size(); i++)
            for (GroupVal v : GlobalVar.addskillModelArrayList.get(i).getGroupVal())
                if (v.getName().equals(name)) return v;
        throw new AssertionError(name);
    }

    @Test
    public void menuLeadsToAddAndView() {
        AllSkillActivity menu = Robolectric.buildActivity(AllSkillActivity.class).setup().get();
        menu.findViewById(R.id.rv_addskill).performClick();
        assertEquals(AddSkillActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.rv_look).performClick();
        assertEquals(ViewSkillActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void markAndAddSkills() throws Exception {
        AddSkillActivity add = Robolectric.buildActivity(AddSkillActivity.class).setup().get();
        ListView list = add.findViewById(R.id.rv_skill);
        // The skill list loads from the server, so the test waits until rows are laid out.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);

        firstSkill(list).performClick();
        Intent detail = shadowOf(add).getNextStartedActivity();
        assertEquals("水", detail.getStringExtra("name"));
        // Tapping a skill opens its detail with its name and owned status, which is "N" here for a
        // new user.
        assertEquals("N", detail.getStringExtra("status"));
        SkillMessageActivity message = Robolectric.buildActivity(SkillMessageActivity.class, detail).setup().get();
        assertEquals("水路改造与维修", ((TextView) message.findViewById(R.id.tv_message)).getText().toString());
        message.findViewById(R.id.tv_sure_add).performClick();
        assertTrue(message.isFinishing());
        // Confirming marks that skill "in", while the skill named "电" stays "out".
        assertEquals("in", skill("水").getTags());
        assertEquals("out", skill("电").getTags());

        add.findViewById(R.id.tv_sure_change).performClick();
        AppTestSupport.waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Submitting adds the marked skill on the server, and it is then the only code owned.
        assertEquals(Arrays.asList("BUILD_PROJECT_SHUI"), mySkills());
    }

    @Test
    public void aPlainSkillInAHolderOfAMarkedOneShowsPlain() {
        ArrayList<GroupVal> skills = new ArrayList<>();
        skills.add(new Gson().fromJson("{\"name\":\"水\",\"isHave\":\"N\",\"tags\":\"in\"}", GroupVal.class));
        skills.add(new Gson().fromJson("{\"name\":\"电\",\"isHave\":\"N\",\"tags\":\"out\"}", GroupVal.class));
        RecyclerView.Adapter adapter = new ListchildAdapter(RuntimeEnvironment.getApplication(), skills);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binds a marked skill and then an unmarked one into the same holder; the text must end up
        // gray_shen, so binding resets the color instead of keeping the marked one.
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.gray_shen),
                ((TextView) holder.itemView.findViewById(R.id.groupType)).getCurrentTextColor());
    }

    @Test
    public void markingRules() throws Exception {
        // Gives the user one skill on the server before the screen loads, so it shows as owned.
        AppTestSupport.api("POST", "order/userSkill/add", "{\"skillCode\":\"BUILD_PROJECT_DIAN\"}");
        AddSkillActivity add = Robolectric.buildActivity(AddSkillActivity.class).setup().get();
        ListView list = add.findViewById(R.id.rv_skill);
        AppTestSupport.waitFor(() -> list.getChildCount() > 0);

        // A skill the user already has is not marked again.
        RecyclerView grid = list.getChildAt(0).findViewById(R.id.skill_list);
        // The second cell of the first group, expected to be the skill just added, as its "Y"
        // status shows.
        grid.getChildAt(1).findViewById(R.id.groupType).performClick();
        Intent had = shadowOf(add).getNextStartedActivity();
        assertEquals("Y", had.getStringExtra("status"));
        SkillMessageActivity message = Robolectric.buildActivity(SkillMessageActivity.class, had).setup().get();
        message.findViewById(R.id.tv_sure_add).performClick();
        // An owned skill can't be marked: a toast shows, the detail stays open and the tag stays
        // "out".
        assertEquals("已经添加过该技能", ShadowToast.getTextOfLatestToast());
        assertFalse(message.isFinishing());
        assertEquals("out", skill("电").getTags());
    }

    @Test
    public void viewMineAndRemoveOne() throws Exception {
        // Adds two skills through one comma-separated code string.
        AppTestSupport.api("POST", "order/userSkill/add", "{\"skillCode\":\"BUILD_PERSON_MUGONG,PART_SHOW\"}");
        ViewSkillActivity view = Robolectric.buildActivity(ViewSkillActivity.class).setup().get();
        ListView list = view.findViewById(R.id.rv_skill);
        // Two rows are expected, because only groups holding owned skills are listed.
        AppTestSupport.waitFor(() -> list.getChildCount() == 2);
        // Only the groups holding the user's skills are listed, each with just those skills.
        assertEquals("建筑工人", ((TextView) list.getChildAt(0).findViewById(R.id.groupName)).getText().toString());
        assertEquals("木工", firstSkill(list).getText().toString());
        // The first group's grid holds just the one owned skill of that group.
        assertEquals(1, ((RecyclerView) list.getChildAt(0).findViewById(R.id.skill_list)).getAdapter().getItemCount());

        View cancel = ((RecyclerView) list.getChildAt(0).findViewById(R.id.skill_list)).getChildAt(0).findViewById(R.id.im_cancel);
        // Removing the skill empties that grid and leaves only the other code on the server.
        cancel.performClick();
        AppTestSupport.waitFor(() -> ((RecyclerView) list.getChildAt(0).findViewById(R.id.skill_list)).getAdapter().getItemCount() == 0);
        assertEquals(Arrays.asList("PART_SHOW"), mySkills());
    }
}
