/*
 * Holds a file name and its content together with the digest that NoteFileUtils.getFileInfoNodes
 * computes. All three are final. uploadFile sends only the name and the content.
 */
package kd.ebg.note.banks.ccb.ccip.service.note.util;

/**
 * 待上传到前置机的业务文件：文件名、文件内容及其摘要(按文件字符集编码后的 MD5)
 */
public class FileInfoNode {

    private final String fileName;
    private final String fileContent;
    private final String md5;

    public FileInfoNode(String fileName, String fileContent, String md5) {
        this.fileName = fileName;
        this.fileContent = fileContent;
        this.md5 = md5;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileContent() {
        return fileContent;
    }

    public String getMd5() {
        return md5;
    }
}
