package com.evriza.mcall2.entity.event;

import java.util.ArrayList;

/** Result of the image selector or preview: the chosen images, whether it replaces the list, and the chat type that asked (400 single chat). */
public class ImagePreviewEvent {
    public boolean isResult;
    public boolean isDelete;
    public int imChatType;
    public ArrayList<String> resultImages;

    public ImagePreviewEvent(boolean isResult, boolean isDelete, int imChatType, ArrayList<String> resultImages) {
        this.isResult = isResult;
        this.isDelete = isDelete;
        this.imChatType = imChatType;
        this.resultImages = resultImages;
    }
}
