/*
 * Holds one current instance for each of eleven entity types and announces every replacement as a
 * JavaBeans property change named after the property. Forms bind EL paths such as
 * ${account.accountNo} to this object. Each setter's event prompts those bindings to re-read the
 * path from the new value, so swapping an entity here refreshes every input bound to it.
 */
package panel;

import entity.Account;
import entity.Headaccount;
import entity.Midaccount;
import entity.Series;
import entity.Setting;
import entity.Subaccount;
import entity.Subsidiary;
import entity.Subsidiarytype;
import entity.User;
import entity.Usergroup;
import entity.Vouchersummary;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class EntityContainer {
    /**
     * One listener registry serves all eleven properties, with this container as the event source.
     * Listeners added without a property name receive every event and tell them apart by the name
     * each setter passes.
     */
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private Series series;
    private User user;
    private Usergroup usergroup;
    private Headaccount headaccount;
    private Subaccount subaccount;
    private Subsidiarytype subsidiarytype;
    private Subsidiary subsidiary;
    private Account account;
    private Setting setting;
    private Vouchersummary vouchersummary;
    private Midaccount midaccount;

    public Account getAccount() {
        return account;
    }

    /**
     * Captures the old value before assigning, since the event carries both. Example: replacing
     * account A with B fires "account" from A to B. Setting B again fires nothing, because
     * PropertyChangeSupport drops events whose old and new values are equal by equals and
     * non-null, while null to null still fires.
     */
    public void setAccount(Account account) {
        Account old = this.account;
        this.account = account;
        changeSupport.firePropertyChange("account", old, account);
    }

    public Series getSeries() {
        return series;
    }

    /**
     * Repeats setAccount's capture, assign and fire steps under the name "series"; the other
     * setters do the same, and each name must match the property name that bindings and listeners
     * observe.
     */
    public void setSeries(Series series) {
        Series old = this.series;
        this.series = series;
        changeSupport.firePropertyChange("series", old, series);
    }

    public Headaccount getHeadaccount() {
        return headaccount;
    }

    public void setHeadaccount(Headaccount headaccount) {
        Headaccount old = this.headaccount;
        this.headaccount = headaccount;
        changeSupport.firePropertyChange("headaccount", old, headaccount);
    }

    public Setting getSetting() {
        return setting;
    }

    public void setSetting(Setting setting) {
        Setting old = this.setting;
        this.setting = setting;
        changeSupport.firePropertyChange("setting", old, setting);
    }

    public Subsidiarytype getSubsidiarytype() {
        return subsidiarytype;
    }

    public void setSubsidiarytype(Subsidiarytype subsidiarytype) {
        Subsidiarytype old = this.subsidiarytype;
        this.subsidiarytype = subsidiarytype;
        changeSupport.firePropertyChange("subsidiarytype", old, subsidiarytype);
    }

    public Subsidiary getSubsidiary() {
        return subsidiary;
    }

    public void setSubsidiary(Subsidiary subsidiary) {
        Subsidiary old = this.subsidiary;
        this.subsidiary = subsidiary;
        changeSupport.firePropertyChange("subsidiary", old, subsidiary);
    }


    public Subaccount getSubaccount() {
        return subaccount;
    }

    public void setSubaccount(Subaccount subaccount) {
        Subaccount old = this.subaccount;
        this.subaccount = subaccount;
        changeSupport.firePropertyChange("subaccount", old, subaccount);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        User old = this.user;
        this.user = user;
        changeSupport.firePropertyChange("user", old, user);
    }

    public Usergroup getUsergroup() {
        return usergroup;
    }

    public void setUsergroup(Usergroup usergroup) {
        Usergroup old = this.usergroup;
        this.usergroup = usergroup;
        changeSupport.firePropertyChange("usergroup", old, usergroup);
    }

    /**
     * Beans Binding finds this method by reflection to observe the container, which is how EL
     * paths rooted here notice a replaced entity.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Detaches a listener added above; until this is called, the container keeps a reference to
     * that listener and keeps notifying it.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public Vouchersummary getVouchersummary() {
        return vouchersummary;
    }

    public void setVouchersummary(Vouchersummary vouchersummary) {
        Vouchersummary old = this.vouchersummary;
        this.vouchersummary = vouchersummary;
        changeSupport.firePropertyChange("vouchersummary", old, vouchersummary);
    }

    public Midaccount getMidaccount() {
        return midaccount;
    }

    public void setMidaccount(Midaccount midaccount) {
        Midaccount old = this.midaccount;
        this.midaccount = midaccount;
        changeSupport.firePropertyChange("midaccount", old, midaccount);
    }
}
