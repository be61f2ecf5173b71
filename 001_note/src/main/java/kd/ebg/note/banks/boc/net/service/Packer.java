/*
 * Supplies the transaction serial number written into each message head, drawn from the shared
 * Sequence generator.
 */
package kd.ebg.note.banks.boc.net.service;

import kd.ebg.note.common.core.utils.Sequence;

/**
 * 报文头交易流水号
 */
public class Packer {

    /**
     * 每笔请求唯一的交易流水号
     */
    public static String getTrnid() {
        return Sequence.genSequence();
    }
}
