/*
 * Plain Exception subclass that carries only a message string.
 */
package de.ralnelin.meinwerder.modules.quartet.errors

class GameException(msg: String) : Exception(msg)
