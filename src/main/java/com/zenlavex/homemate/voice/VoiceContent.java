/*
 * Holds one entry of the voice chat: its type, its text and an optional device presenter. New
 * entries default to the send type, and the two factory methods build text entries of the send or
 * received-text type.
 */
package com.zenlavex.homemate.voice;

/**
 * 语音聊天内容载体
 */
public class VoiceContent {
    private int voiceType=VoiceContent.sendType;
    private String voiceText;
    private VoiceDevicePresenter voiceDevicePresenter;

    public VoiceContent() {
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public String getVoiceText() {
        return voiceText;
    }

    public void setVoiceText(String voiceText) {
        this.voiceText = voiceText;
    }

    public VoiceDevicePresenter getVoiceDevicePresenter() {
        return voiceDevicePresenter;
    }

    public void setVoiceDevicePresenter(VoiceDevicePresenter voiceDevicePresenter) {
        this.voiceDevicePresenter = voiceDevicePresenter;
    }

    /**
     * Type codes: 0 for what the user said, 1 for a text reply, 2 for a reply carrying devices;
     * neither factory here sets type 2.
     */
    public static final int sendType=0;
    public static final int receivedTextType=1;
    public static final int receivedDeviceType=2;

    public static VoiceContent getSendVoiceContent(String text){
        VoiceContent sendContent=new VoiceContent();
        sendContent.setVoiceText(text);
        sendContent.setVoiceType(sendType);
        return sendContent;
    }
    public static VoiceContent getReceivedVoiceContent(String text){
        VoiceContent sendContent=new VoiceContent();
        sendContent.setVoiceText(text);
        sendContent.setVoiceType(receivedTextType);
        return sendContent;
    }
    @Override
    public String toString() {
        // Includes the presenter's own toString output.
        return "VoiceContent{" +
                "voiceType=" + voiceType +
                ", voiceText='" + voiceText + '\'' +
                ", voiceDevicePresenter=" + voiceDevicePresenter +
                '}';
    }
}
