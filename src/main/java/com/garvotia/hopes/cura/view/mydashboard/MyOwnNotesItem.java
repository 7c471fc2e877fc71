package com.garvotia.hopes.cura.view.mydashboard;

/**
 * One of the user's own notes on My Dashboard: text, up to two photo URLs and a server date.
 * Read from the notes reply (Gson) and from the local OwnNotes table. The photo URLs read as ""
 * rather than null, since the list trims them before checking.
 */
public class MyOwnNotesItem {

    private int OwnNotesID;
    private String Description;
    private String PhotoURL1;
    private String PhotoURL2;
    private String Date;

    public MyOwnNotesItem() {
    }

    public int getOwnNoteID() { return OwnNotesID; }
    public void setOwnNoteID(int ownNoteID) { OwnNotesID = ownNoteID; }

    public String getDescription() { return Description; }
    public void setDescription(String description) { Description = description; }

    public String getPhotoURL1() { return PhotoURL1 == null ? "" : PhotoURL1; }
    public void setPhotoURL1(String photoURL1) { PhotoURL1 = photoURL1; }

    public String getPhotoURL2() { return PhotoURL2 == null ? "" : PhotoURL2; }
    public void setPhotoURL2(String photoURL2) { PhotoURL2 = photoURL2; }

    public String getDate() { return Date; }
    public void setDate(String date) { Date = date; }

    @Override
    public String toString() {
        return "MyOwnNotesItem [OwnNotesID=" + OwnNotesID + ", Description=" + Description + ", Date=" + Date + "]";
    }
}
