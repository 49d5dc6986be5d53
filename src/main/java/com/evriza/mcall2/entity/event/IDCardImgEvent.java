package com.evriza.mcall2.entity.event;

/** An ID card image or number was filled in: type 0 front image, 1 hand-held image, 2 ID number. */
public class IDCardImgEvent {
    public int type;
    public String msg;

    public IDCardImgEvent(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
