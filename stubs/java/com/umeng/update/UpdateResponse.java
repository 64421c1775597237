// Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves: the description of an available update.
package com.umeng.update;

/**
 * Describes an available update. The stand-in never finds one.
 */
public class UpdateResponse {
}
