package ZentaLia.Pacs;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.dicomtools.PendingMoveType;

import java.util.Optional;

/**
* The MoveRequest class represents the move retrieve request from a users perspective. If the move
* request contains private key(s) they are added to the generated DICOM object.
*/
public class MoveRequest {

   // the move request states
   private static final String STUDY_LEVEL = "STUDY";
   private static final String SERIES_LEVEL = "SERIES";

   /**
    * The five-argument constructor stores its Optionals as given, so callers must pass
    * Optional.empty() rather than null, because the DICOM builders call isPresent on them.
    */
   private Optional<String> mPatientId;
   private String mStudyUid;
   private Optional<String> mSeriesUid;
   private Optional<String> mRelayToAe;
   private PendingMoveType mPendingCMove;
   
   /**
    * Constructor of a move request
    * @param studyUid non null studyUid
    * @param seriesUid nullable seriesUid
    */
   public MoveRequest(String studyUid, String seriesUid) {
      // A null seriesUid becomes an empty Optional, so under the default query model this request
      // builds a study-level move.
      this(Optional.empty(), studyUid, Optional.ofNullable(seriesUid), PendingMoveType.NONE, Optional.empty());
   }
   
   /**
    * Constructor of a move request
    * @param patientId optional patient id
    * @param studyUid non optional study Uid
    * @param seriesUid optional series uid
    * @param pendingMoveType pending CMove Type
    * @param relayToAe Optional relay to AE
    */
   public MoveRequest (Optional<String> patientId, String studyUid,
         Optional<String> seriesUid, PendingMoveType pendingMoveType,
         Optional<String> relayToAe) {
      this.mPatientId = patientId;
      this.mStudyUid = studyUid; 
      this.mSeriesUid =  seriesUid;
      this.mPendingCMove = pendingMoveType;
      this.mRelayToAe = relayToAe;
   }
   
   /**
    * Copy Constructor
    * @param request a requst who's fields are to be shallow copied
    */
   public MoveRequest(MoveRequest request)
   {
      // The copy shares the same field references as the source; Optional and String are
      // immutable, so neither instance can change the other through them.
      this.mPatientId = request.mPatientId;
      this.mStudyUid = request.mStudyUid;
      this.mSeriesUid = request.mSeriesUid;
      this.mRelayToAe = request.mRelayToAe;
      this.mPendingCMove = request.mPendingCMove;
   }
   
   /**
    * Public accessor for patientId
    * @return the patientId
    */
   public Optional<String> getPatientId() {
      return mPatientId;
   }
   
   /**
    * Public accessor for studyUid
    * @return the studyUid
    */
   public String getStudyUid() {
      return mStudyUid;
   }
   
   /**
    * Public accessor for seriesUid
    * @return the seriesUid
    */
   public Optional<String> getSeriesUid() {
      return mSeriesUid;
   }
   
   /**
    * Public accessor for RelayToAe
    * @return the relay to AE
    */
   public Optional<String> getRelayToAe() {
      return mRelayToAe;
   }
   
   /**
    * Public accessor for PendingCMoveType
    * @return the pending CMove type
    */
   public PendingMoveType getPendingCMove() {
      return mPendingCMove;
   }
   
   /**
    * @return The Dicom Object comprised of the various fields
    * @throws DicomException If any of the DicomObject methods failed
    */
   public DicomObject getDicomObject() throws DicomException {
      // default query model
      return this.getDicomObject(4136);
   }
   
   /**
    * Gets a DICOM object based on the level of this query and the provided query
    * @param queryModel query model to use
    * @return DicomObject with values from this object
    * @throws DicomException if the query model is unsupported or lacks a required value
    */
   public DicomObject getDicomObject(int queryModel) throws DicomException {
      // Under 4136 the level follows the series uid: present gives a series-level move, absent a
      // study-level one. Under 4139 the move is always study level, the series uid is ignored, and
      // a patient id is required. Any other value throws.
      switch (queryModel) {
         case 4136: 
            if (mSeriesUid.isPresent()) {
               return this.getSeriesLevelMove();
            }
            return this.getStudyLevelMove();
         case 4139:
            if (mPatientId.isPresent()) {
               return this.getStudyLevelMove();
            }
            throw new DicomException("patientId is required for PatientStudyOnly SOPClass");
         default:
            throw new DicomException("Unsupported SOP class " + queryModel);
      }
   }

   private DicomObject getStudyLevelMove() throws DicomException {
      DicomObject mq = new DicomObject();

      // the move request state
      mq.set(78, STUDY_LEVEL);
      // The patient id is written only when present, so a study-level move under 4136 may omit it.
      if (mPatientId.isPresent()) {
         mq.set(148, mPatientId.get());
      }
      mq.set(425, mStudyUid);
      // add private keys if the value is present
      addPrivateKeys(mq);
      return mq;
   }

   /**
    * Only reached when mSeriesUid is present, so the get() below cannot fail. The patient id is
    * never written at this level.
    */
   private DicomObject getSeriesLevelMove() throws DicomException {
      DicomObject mq = new DicomObject();

      // the move request state
      mq.set(78, SERIES_LEVEL);
      // the study and series uids
      mq.set(425, mStudyUid);
      mq.set(426, mSeriesUid.get());     
      
      // add any private keys
      this.addPrivateKeys(mq);
      return mq;
   }

   /**
    * An empty relay AE string is treated like an absent one, and a NONE pending move type adds
    * nothing, so a request with defaults carries no private keys.
    */
   private void addPrivateKeys(DicomObject mq) throws DicomException {
      // add the relay to AE if present
      if (mRelayToAe.isPresent() && mRelayToAe.get().length() > 0) {
         PrivateElement.setImsRelayToAe(mq, mRelayToAe.get(), true);
      }

      // pending cmove
      if (mPendingCMove != PendingMoveType.NONE) {
         PrivateElement.setPendingMoveType(mq, mPendingCMove, true);
      }
   }
   
   /**
    * Factory method to create series move request
    * @param studyUid studyUid
    * @param seriesUid seriesUid
    * @return the new MoveRequest
    */
   public static MoveRequest createSeriesMoveRequest(String studyUid, String seriesUid) {
      return new MoveRequest(studyUid, seriesUid);
   }
   
   /**
    * Factory method to create study move request
    * @param studyUid studyUid
    * @return the new MoveRequest
    */
   public static MoveRequest createStudyMoveRequest(String studyUid) {
      // A null series uid makes this a study-level request under the default query model.
      return new MoveRequest(studyUid, null);
   }

   @Override
   public String toString() {
      return "MoveRequest [mPatientId=" + mPatientId + ", mStudyUid="
            + mStudyUid + ", mSeriesUid=" + mSeriesUid + ", mRelayToAe="
            + mRelayToAe + ", mPendingCMove=" + mPendingCMove + "]";
   }

   /**
    * Hashes the same five fields that equals compares, so requests that are equal always hash
    * equally.
    */
   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result
            + ((mPatientId == null) ? 0 : mPatientId.hashCode());
      result = prime * result
            + ((mPendingCMove == null) ? 0 : mPendingCMove.hashCode());
      result = prime * result
            + ((mRelayToAe == null) ? 0 : mRelayToAe.hashCode());
      result = prime * result
            + ((mSeriesUid == null) ? 0 : mSeriesUid.hashCode());
      result = prime * result
            + ((mStudyUid == null) ? 0 : mStudyUid.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (getClass() != obj.getClass())
         return false;
      MoveRequest other = (MoveRequest) obj;
      // Optional.equals compares the wrapped values, so two empty Optionals are equal and two
      // requests without a patient id match here.
      if (mPatientId == null) {
         if (other.mPatientId != null)
            return false;
      } else if (!mPatientId.equals(other.mPatientId))
         return false;
      // The pending move types are compared by reference rather than with equals.
      if (mPendingCMove != other.mPendingCMove)
         return false;
      if (mRelayToAe == null) {
         if (other.mRelayToAe != null)
            return false;
      } else if (!mRelayToAe.equals(other.mRelayToAe))
         return false;
      if (mSeriesUid == null) {
         if (other.mSeriesUid != null)
            return false;
      } else if (!mSeriesUid.equals(other.mSeriesUid))
         return false;
      if (mStudyUid == null) {
         if (other.mStudyUid != null)
            return false;
      } else if (!mStudyUid.equals(other.mStudyUid))
         return false;
      return true;
   }
   
}
