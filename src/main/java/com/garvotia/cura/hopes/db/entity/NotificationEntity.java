/*
 * Wraps a nested record of a resident's birthday, with organization, name, reference number, date
 * of birth and photo URL as public fields.
 */
package com.garvotia.cura.hopes.db.entity;

public class NotificationEntity
{
    public static class NotificationBirthDayEntity
    {
        public int OrganizationID;
        public String ResidentName;
        public String ResidentRefNo;
        public String DOB;
        public String ResidentPhotoURL;
    }
}
