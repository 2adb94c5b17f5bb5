/*
 * Empty class for the application's component tree; it declares no members.
 */
package ru.cyrera.vibeplayer;

public final class VibePlayerApplication_ComponentTreeDeps {
}
