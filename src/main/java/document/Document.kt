/*
 * Holds what was read from one document as an immutable serializable record: the required source
 * image plus optional text fields, dates, face and signature crops, barcode, MRZ and analysis.
 * Every field except image defaults to null, so a producer sets only the values it found.
 */
package document

import image.Image
import kotlinx.datetime.DatePeriod
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName fixes the serial name independently of this class's package and name. Changing
 * that string can stop previously encoded data from decoding.
 */
@Serializable
@SerialName("com.example.docscan.core.internal.recognition.model.Document")
data class Document(
    val image: Image,
    val address: String? = null,
    val age: Int? = null,
    val barcode: Barcode? = null,
    val dateOfBirth: DatePeriod? = null,
    val dateOfExpiry: DatePeriod? = null,
    val dateOfIssue: DatePeriod? = null,
    val documentNumber: String? = null,
    val documentNumberAdditional: String? = null,
    val employer: String? = null,
    val face: Image? = null,
    val signature: Image? = null,
    val fathersName: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val fullName: String? = null,
    val issuingAuthority: String? = null,
    val localizedName: String? = null,
    val maritalStatus: String? = null,
    val mothersName: String? = null,
    val nationality: String? = null,
    val personalId: String? = null,
    val race: String? = null,
    val profession: String? = null,
    val religion: String? = null,
    val residentialStatus: String? = null,
    val sex: String? = null,
    val isExpired: Boolean? = null,
    val mrz: Mrz? = null,
    val analysis: Analysis? = null,
) : DocumentData
