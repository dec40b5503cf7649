/*
 * Holds an account name; screenName is that name with every "@" removed.
 */
package de.ralnelin.meinwerder.provider

data class TwitterAccountModel(
    val displayName: String
) {
    val screenName: String = displayName.replace("@", "")
}
