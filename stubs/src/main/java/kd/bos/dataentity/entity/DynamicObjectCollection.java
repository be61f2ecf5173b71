// Stands in for the host platform's kd.bos.dataentity.entity.DynamicObjectCollection: the rows of a query.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;
}
