package tordaro.msunsoft.com.service.model;

/**
 * A user's public profile from uc/users/{id}.
 */
public class EmpInfo {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
