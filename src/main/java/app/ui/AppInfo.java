package app.ui;

/**
 * Các thành phần quan trọng của một ứng dụng
 */
public class AppInfo {

    private String title;
    private int position;
    private String packageName;
    private String iconUrl;
    private String description;
    /**
     * Defaults to false, so an entry takes the toast branch until setLive(true) is called.
     */
    private boolean live;

    /**
     * Every field starts null, zero or false until its setter runs, so getters may return null.
     */
    public AppInfo() {
    }

    public String getTitle(){
        return title;
    }

    public String getPackageName(){
        return packageName;
    }

    public String getIconUrl(){
        return iconUrl;
    }

    public String getDescription(){
        return description;
    }

    public boolean isLive(){
        return live;
    }

    public void setPosition(int position){
        this.position = position;
    }

    public void setLive(boolean live){
        this.live = live;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setPackageName(String packageName){ this.packageName = packageName; }

    public void setIconUrl(String iconUrl){
        this.iconUrl = iconUrl;
    }

    public void setDescription(String description){
        this.description = description;
    }
}
