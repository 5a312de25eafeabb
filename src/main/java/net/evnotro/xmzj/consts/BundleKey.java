/*
 * String key constants, each equal to its own name in lower case.
 */
package net.evnotro.xmzj.consts;

public interface BundleKey {

    String URL = "url";
    String DATA = "data";
    String COMMAND = "command";
    String VERSION = "version";

}
