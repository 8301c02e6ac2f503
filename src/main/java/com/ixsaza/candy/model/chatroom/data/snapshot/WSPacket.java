package com.ixsaza.candy.model.chatroom.data.snapshot;

/**
 * A room WebSocket packet: a JSON object with ver, op and seq. The op tells what the packet is:
 * 1 login, 2 login answer, 3 heartbeat, 4 heartbeat answer, 5 notify. SnapshotParser reads a
 * frame as this class first to learn its op.
 */
public class WSPacket {
    private int ver;
    private int op;
    private int seq;

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{ver=" + ver + ", op=" + op + ", seq=" + seq + '}';
    }
}
