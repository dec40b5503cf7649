/*
 * Robolectric tests of how team members are ordered and marked in the thumbnail strip of the team
 * center panel, with a stub server started before and stopped after each test. Each test loads the
 * roster through a service bound to that server, blocking on its first emission. The first test
 * orders members with MemberItems directly. The other tests hand the members to a panel built on
 * an inflated team center layout and then read the strip's adapter. panel() sets the view field,
 * so it must run before the strip is looked up.
 */
package de.ralnelin.meinwerder.ui.teamcenter;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.adapter.ItemAdapter;
import de.weserkurier.meinwerder.R;
import kotlin.Unit;

import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.Member;
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.MemberRole;
import de.ralnelin.meinwerder.ui.teamcenter.playerprofile.PlayerProfileItemTestKt;
import stubs.server.StubServer;

/** Java, as MemberItems is internal to the app's Kotlin module. */
@RunWith(RobolectricTestRunner.class)
public class TeamRosterTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theRosterIsGroupedByRoleInTabOrder() {
        List<Member> members = PlayerProfileItemTestKt.service(server).loadRoster().blockingFirst().getMembers();
        // Copy, then reverse, so the input order differs from the server's while members keeps the
        // server order for the expected values.
        List<Member> reversed = new ArrayList<>(members);
        Collections.reverse(reversed);

        // whatever order the members come in, the thumbnail strip groups them by role, in the order of the role tabs
        List<MemberItems.Item> items = MemberItems.Companion.buildItems(reversed);

        // Expected role sequence: the server's roles sorted by enum ordinal, which the test takes
        // as the order of the role tabs.
        List<MemberRole> roles = members.stream().map(Member::getRole).sorted(Comparator.comparing(MemberRole::ordinal))
                .collect(Collectors.toList());
        assertEquals(roles, items.stream().map(i -> i.getMember().getRole()).collect(Collectors.toList()));
        // inside a role the members keep the order they came in
        assertEquals(Arrays.asList(5, 4), items.stream().map(MemberItems.Item::getMember)
                .filter(m -> m.getRole() == MemberRole.DEFENCE).map(Member::getPlayer_number).collect(Collectors.toList()));
    }

    /**
     * Set only by panel(); the panel tests read the strip from it after calling panel().
     */
    private View view;

    private TeamcenterPanel panel() {
        // setup() drives the activity through its lifecycle so its fragment manager can be handed
        // to the panel.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // Inflated without a parent, so the view is detached and is only reached through this
        // field.
        view = LayoutInflater.from(activity).inflate(R.layout.fragment_teamcenter, null);
        // The member callback returns Unit.INSTANCE, which Java has to return for a Kotlin
        // function returning Unit.
        return new TeamcenterPanel(view, activity.getSupportFragmentManager(), member -> Unit.INSTANCE);
    }

    @Test
    public void aRestoredSelectionIsMarkedInTheThumbnailStrip() {
        List<Member> members = PlayerProfileItemTestKt.service(server).loadRoster().blockingFirst().getMembers();
        // the first of the strip: the pager already shows it, so no page change selects it on the way
        Member selected = MemberItems.Companion.buildItems(members).get(0).getMember();
        // The list and the selection are passed together, as when a saved selection is restored.
        panel().setMembers(members, selected);

        RecyclerView strip = view.findViewById(R.id.thumbnail_recycler);
        // Cast to ItemAdapter to read the items it holds, keeping only those flagged selected.
        List<MemberItems.Item> marked = ((ItemAdapter<MemberItems.Item>) strip.getAdapter()).getData().stream()
                .filter(MemberItems.Item::getSelected).collect(Collectors.toList());
        // Exactly one item may be marked, and it must be the selected member.
        assertEquals(Collections.singletonList(selected), marked.stream().map(MemberItems.Item::getMember).collect(Collectors.toList()));
    }

    @Test
    public void aTeamWithoutMembersShowsAnEmptyStrip() {
        // An empty roster comes with a null selection.
        panel().setMembers(Collections.emptyList(), null);
        RecyclerView strip = view.findViewById(R.id.thumbnail_recycler);
        assertEquals(0, strip.getAdapter().getItemCount());
    }
}
