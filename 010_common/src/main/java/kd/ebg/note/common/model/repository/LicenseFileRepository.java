/*
 * Every lookup ignores its argument and queries nothing: the single-object finders return a new
 * empty LicenseFile and the list finders return a new empty ArrayList, so callers never receive
 * null.
 */
package kd.ebg.note.common.model.repository;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.note.common.model.LicenseFile;

import org.springframework.stereotype.Component;

@Component
public class LicenseFileRepository {
    public LicenseFile findByMd5(String md5) {
        return new LicenseFile();
    }

    public LicenseFile findBySha1(String sha1) {
        return new LicenseFile();
    }

    public List<LicenseFile> findByCustomId(String customId) {
        return new ArrayList<>();
    }

    public List<LicenseFile> findByManageId(Long manageId) {
        return new ArrayList<>();
    }

    public List<LicenseFile> findAll() {
        return new ArrayList<>();
    }
}
