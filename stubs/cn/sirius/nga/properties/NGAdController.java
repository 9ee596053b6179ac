/* Stand-in for the NGA SDK's NGAdController: what a loaded ad hands back. */
package cn.sirius.nga.properties;

public interface NGAdController {
}
