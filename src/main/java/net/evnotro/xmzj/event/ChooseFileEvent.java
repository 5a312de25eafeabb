/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package net.evnotro.xmzj.event;

public class ChooseFileEvent {
}
