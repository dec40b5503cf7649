package de.ralnelin.meinwerder.ui.teamcenter;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        // blockingFirst waits for the first roster the stub server sends.
        List<Member> members = PlayerProfileItemTestKt.service(server).loadRoster().blockingFirst().getMembers();
        List<Member> reversed = new ArrayList<>(members);
        // Reversing the input shows that grouping doesn't come from the server's order.
        Collections.reverse(reversed);

        // whatever order the members come in, the thumbnail strip groups them by role, in the order of the role tabs
        List<MemberItems.Item> items = MemberItems.Companion.buildItems(reversed);

        // The expected roles are the server's, sorted by enum ordinal. The sort is stable, so
        // equal roles stay adjacent.
        List<MemberRole> roles = members.stream().map(Member::getRole).sorted(Comparator.comparing(MemberRole::ordinal))
                .collect(Collectors.toList());
        assertEquals(roles, items.stream().map(i -> i.getMember().getRole()).collect(Collectors.toList()));
        // inside a role the members keep the order they came in
        assertEquals(Arrays.asList(5, 4), items.stream().map(MemberItems.Item::getMember)
                .filter(m -> m.getRole() == MemberRole.DEFENCE).map(Member::getPlayer_number).collect(Collectors.toList()));
    }
}
