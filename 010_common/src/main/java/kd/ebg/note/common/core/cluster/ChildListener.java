/*
 * Callback receiving a watched path and its current child names.
 */
package kd.ebg.note.common.core.cluster;

import java.util.List;

public interface ChildListener {

    void childChanged(String path, List<String> children);
}
