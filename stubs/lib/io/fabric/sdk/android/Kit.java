// Stand-in for the Fabric SDK's Kit, which the registry does not serve: the base type of a kit passed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
