/*
 * Holds the name of the LIN Protocol constant, the string "LIN".
 */
package app.tracking;

class PlatformName {

	static final String platformName = Protocol.LIN.name();

}
