/*
 * Holds a member's index, nickname, profile image, image paths and state message as Strings, with
 * accessors only for the index.
 */
package kr.co.galnetra.cartoonmaker.model;

/**
 * 회원 정보 데이터 처리를 위한 클래스
 *
 */

public class MemberInfo
{
    private String mb_idx;
    private String mp_nickname;
    private String mb_profile;
    private String mp_profile_path;
    private String mp_profile_bg_path;
    private String mp_state_message;

    public String getMbIdx()
    {
        return mb_idx;
    }

    public void setMbIdx(String mb_idx)
    {
        this.mb_idx = mb_idx;
    }
}
