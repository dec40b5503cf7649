/*
 * Turns a flat member list into unselected list items grouped by role, with the groups in the
 * declaration order of MemberRole.
 */
package de.ralnelin.meinwerder.ui.teamcenter

import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.Member
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.MemberRole

internal class MemberItems {

  data class Item(val member: Member, var selected: Boolean = false)

  companion object {

    fun buildItems(members: List<Member>): MutableList<Item> {
      val result = mutableListOf<Item>()
      // One pass per role, and within a role the input order is kept.
      for (role in MemberRole.values()) {
        members.filter { it.role == role }
            .apply {
              result.addAll(map { Item(it) })
            }
      }
      return result
    }
  }
}
