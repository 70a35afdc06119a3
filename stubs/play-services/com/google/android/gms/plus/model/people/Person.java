// Stand-in for Google Play services (not served here): the signed-in person's profile.
package com.google.android.gms.plus.model.people;

/**
 * Holds the profile fields given to the constructor; getName returns the display name string,
 * unlike Play services, whose getName returns a Person.Name object.
 */
public class Person {
    private final String id, displayName, nickname, url, birthday;
    private final Image image;

    public Person(String id, String displayName, String nickname, String url, String birthday, String imageUrl) {
        this.id = id;
        this.displayName = displayName;
        this.nickname = nickname;
        this.url = url;
        this.birthday = birthday;
        this.image = new Image(imageUrl);
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return displayName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUrl() {
        return url;
    }

    public String getBirthday() {
        return birthday;
    }

    public Image getImage() {
        return image;
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
