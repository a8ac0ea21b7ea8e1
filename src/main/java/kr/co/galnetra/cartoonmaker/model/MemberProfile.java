/*
 * Bean for a member profile holding the index, name, profile image, image paths, state message and
 * heart value, all as Strings.
 */
package kr.co.galnetra.cartoonmaker.model;

/**
 * 회원 프로필 관련 bean 클래스
 *
 */

public class MemberProfile
{
    private String mb_idx;
    private String mb_name;
    private String mb_profile;
    private String mb_profile_path;
    private String mb_profile_bg_path;
    private String mb_state_message;
    /**
     * The heart value is text, so arithmetic on it needs parsing first.
     */
    private String mb_heart;

    /**
     * Returns the stored path string as set, with no check on its form.
     */
    public String getMbProfilePath()
    {
        return mb_profile_path;
    }

    public void setMbName(String mb_name)
    {
        this.mb_name = mb_name;
    }

    public String getMbHeart()
    {
        return mb_heart;
    }

    public void setMbProfile(String mb_profile)
    {
        this.mb_profile = mb_profile;
    }

    public void setMbProfilePath(String mb_profile_path)
    {
        this.mb_profile_path = mb_profile_path;
    }

    public void setMbHeart(String mb_heart)
    {
        this.mb_heart = mb_heart;
    }
}
