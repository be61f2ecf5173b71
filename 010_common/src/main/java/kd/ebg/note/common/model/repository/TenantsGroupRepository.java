/*
 * Returns a new empty list on each call; no group records are read from storage.
 */
package kd.ebg.note.common.model.repository;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.note.common.model.TenantGroup;

import org.springframework.stereotype.Component;

@Component
public class TenantsGroupRepository {

    public List<TenantGroup> findAll(){
        return new ArrayList<>();
    }
}
