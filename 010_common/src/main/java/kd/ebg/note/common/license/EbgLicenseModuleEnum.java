package kd.ebg.note.common.license;

/**
 * Licensed modules; getModuleCode() is the module_code of aqap_license_detail.
 */
public enum EbgLicenseModuleEnum {
    /* 票据 */
    NOTE("note");

    private final String moduleCode;

    EbgLicenseModuleEnum(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getModuleCode() {
        return moduleCode;
    }
}
