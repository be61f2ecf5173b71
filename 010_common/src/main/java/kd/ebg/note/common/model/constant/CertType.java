package kd.ebg.note.common.model.constant;

/**
 * Certificate kinds; getType() is the value of the "type" column of the certificate entities.
 */
public enum CertType {
    PLATEFORM_CER("PLATEFORM_CER"),
    BANKLOGIN_CER("BANKLOGIN_CER"),
    CA_CER("CA_CER"),
    PROXY_CER("PROXY_CER");

    private final String type;

    CertType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
