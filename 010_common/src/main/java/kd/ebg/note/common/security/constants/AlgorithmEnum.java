package kd.ebg.note.common.security.constants;

/**
 * The algorithms EBSecurityCatalog knows; getAlgorithm() is the name a request gives.
 */
public enum AlgorithmEnum {
    AES("AES"),
    DES("DES"),
    DESede("DESede"),
    RSA("RSA"),
    RSANoPadding("RSA/ECB/NoPadding"),
    SHA1withRAS("SHA1withRSA"),
    SHA1withDSA("SHA1withDSA");

    private final String algorithm;

    AlgorithmEnum(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getAlgorithm() {
        return algorithm;
    }
}
