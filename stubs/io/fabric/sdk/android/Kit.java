/** Stand-in for Fabric's Kit: the base type of a kit Fabric starts. */
package io.fabric.sdk.android;

public abstract class Kit {
}
