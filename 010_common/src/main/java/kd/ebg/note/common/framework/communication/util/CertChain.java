/*
 * Holds a singly linked list of certificate alias names hanging from one static, shared root whose
 * name starts empty, and CertReader fills it. getLast walks from that static root, not from the
 * instance it is called on.
 */
package kd.ebg.note.common.framework.communication.util;

public class CertChain {

    public static CertChain root = new CertChain("");


    private CertChain next;
    private String name;


    public CertChain(String name) {

        this.name = name;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setNext(CertChain certChain) {
        this.next = certChain;
    }

    public CertChain getNext() {
        return this.next;
    }


    public CertChain getLast() {
        CertChain c = root;
        while (c.getNext() != null) {
            c = c.getNext();
        }
        return c;
    }


    public static void setRoot(String name) {
        root.setName(name);
    }
}
