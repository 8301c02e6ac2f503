/*
 * Walks one guest through the family flow against the in-process server. As an applicant it lists
 * two families, applies, cancels and applies again; once the server-side owner agrees, it is a
 * member that cannot join another family and then quits. As owner of a new family it sees an
 * application after the server's notice flag is set, agrees and kicks the applicant. The server's
 * family objects are read directly to confirm each change reached the server.
 */
package com.ixsaza.candy.live.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.di.CoreManager;

import candy.server.Families;
import candy.server.Users;

import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.model.family.FamilyModel.ApplyFamilyState;
import com.ixsaza.candy.model.family.FamilyService;
import com.ixsaza.candy.model.family.data.Family;
import com.ixsaza.candy.model.family.data.FamilyApplyMessage;
import com.ixsaza.candy.model.family.data.FamilyMember;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tuple.Tuples;

@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    @Rule
    public final LiveApp live = new LiveApp();

    /**
     * Asks the server for the user's apply state and keeps only the pair's first element.
     */
    private static ApplyFamilyState state(FamilyService families) {
        return LiveApp.await(families.requestApplyFamilyState()).first;
    }

    @Test
    public void aUserAppliesCancelsIsAgreedToQuitsAndAsOwnerAgreesAndKicks() throws Exception {
        long me = LiveApp.loginGuest("入族的人").getUserId();
        Users.User owner = live.server.users().create("族长", 1);
        Families.Family family = live.server.families().create(owner.id, "糖果家族");
        Families.Family other = live.server.families().create(live.server.users().create("别的族长", 2).id, "星星家族");
        FamilyService families = CoreManager.get(FamilyService.class);

        // FamilyListFragment, then the family's join button; the applicant may cancel
        List<Family> list = LiveApp.await(families.getFamilyList(1));
        assertEquals(2, list.size());
        assertTrue(LiveApp.await(families.requestJoinFamily(family.id)).first);
        assertEquals(ApplyFamilyState.APPLYING, state(families));
        // The expected code is boxed because assertEquals with an int and an Integer would not
        // compile unambiguously in JUnit 4.
        assertEquals(Integer.valueOf(200), LiveApp.await(families.requestCancelApply(family.id)));
        assertEquals(ApplyFamilyState.NONE, state(families));
        // Applies again so the owner has a pending application to agree to.
        assertTrue(LiveApp.await(families.requestJoinFamily(family.id)).first);

        // the owner agrees (as the owner's app does with 868)
        live.server.families().agree(owner.id, live.server.families().applying(me).transid);
        assertEquals(family.id, LiveApp.await(families.requestMyFamily()).getFamilyId());
        List<FamilyMember> members = LiveApp.await(families.requestFamilyMembers(family.id, 1));
        // Index 1 because the owner, who created the family, is expected as the first member.
        assertEquals(me, members.get(1).getUid());

        // a member cannot join another family: the server's text comes back
        Tuples.Pair<Boolean, String> refused = LiveApp.await(families.requestJoinFamily(other.id));
        assertFalse(refused.first);
        assertEquals("你已经加入了家族或在申请中", refused.second);

        assertTrue(LiveApp.await(families.requestQuitFamily(family.id)).first);
        assertEquals(ApplyFamilyState.NONE, state(families));


        // now the owner of a family: the applications, the agree button, then a kick
        Families.Family mine = live.server.families().create(me, "我的家族");
        Users.User applicant = live.server.users().create("申请的人", 2);
        live.server.families().apply(applicant.id, mine.id);
        // Waits for the flag the server's application notice sets before querying the
        // applications.
        LiveApp.waitUntil("the application notice", families::isFamilyFlagOne);
        FamilyApplyMessage apply = LiveApp.await(families.queryApplyMessages(mine.id, 1)).get(0);
        assertEquals(applicant.id, apply.getDisplayUserId());
        assertTrue(LiveApp.await(families.agreeApply(mine.id, apply.getTransid(), applicant.id)));
        // mine is the server's own family object, so its member map shows the agreement reached
        // the server.
        assertTrue(mine.members.containsKey(applicant.id));
        assertTrue(LiveApp.await(families.requestKickoutMember(mine.id, applicant.id)));
        assertFalse(mine.members.containsKey(applicant.id));
    }
}
